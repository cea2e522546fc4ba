package com.lanvenix.smartcard;

/**
 * Every field starts as an empty string, so a field the card did not supply reads as "" rather
 * than null.
 */
public class CardInfoFullExtractBean {
    /**
     * CID หรือเลขที่บัตร
     */
    public String cid = "";
    /**
     * คำนำหน้าชื่อภาษาไทย เช่น นาย,นาง
     */
    public String thPrefixName = "";
    /**
     * ชื่อภาษาไทย
     */
    public String thFirstName = "";
    /**
     * นามสกุล ภาษาไทย
     */
    public String thLastName = "";
    /**
     * คำนำหน้าชื่อภาษาอังกฤษ เช่น Mr.,Mrs.
     */
    public String enPrefixName = "";
    /**
     * ชื่อภาษาอังกฤษ
     */
    public String enFirstName = "";
    /**
     * นามสกุล ภาษาอังกฤษ
     */
    public String enLastName = "";
    /**
     * บ้านเลขที่
     */
    public String addressHouseNumber = "";
    /**
     * ที่อยู่ขนาดสั้น
     */
    public String addresssShort = "";
    /**
     * ตำบล
     */
    public String addressTambon = "";
    /**
     * อำเภอ/เขต
     */
    public String addressDistrict = "";
    /**
     * จังหวัด
     */
    public String addressProvince = "";
    /**
     * ประเทศ
     */
    public String addressCountry = "";

    /**
     * เพศ
     */
    public String gender = "";

    /**
     * วันเดือนปีเกิด
     */
    public String birth = "";
    /**
     * วันเดือนปี บัตรหมดอายุ
     */
    public String expire = "";

    /**
     * วันเดือนปี บัตรออกให้คนถือครอง
     */
    public String issue = "";
    /**
     * หน่วยงานที่ออกบัตรให้คนถือ
     */
    public String issuer = "";

    /**
     * หมายเหตุ
     */
    public String notes = "";

    /**
     * Format of object [IdKub]
     */
    public String format = "IdKub";

    /**
     * Preset like format, so every instance carries these labels even when no card data was filled
     * in.
     */
    public String version = "1.2";

    /**
     * Package-private: only classes in com.lanvenix.smartcard can create instances.
     */
    CardInfoFullExtractBean() {
    }
}
