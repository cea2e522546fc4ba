/*
 * Holds the screen state of the card reader as MutableStateFlows and opens a local Room database
 * for card records. This state covers the reader device, the card read from it, its personal
 * information, a bitmap, run and exit flags, an ad and a change listener. Every query method goes
 * through getDB, which builds the database on its first call and then reuses the cached instance.
 * searchCard and getInsertHistory return an empty list instead of passing on any exception.
 */
package com.lanvenix.cmthainationcardreader.viewmodel

import android.app.Application
import android.graphics.Bitmap

import androidx.lifecycle.ViewModel
import androidx.room.Room

import com.lanvenix.cmthainationcardreader.model.Card
import com.lanvenix.cmthainationcardreader.util.Utils
import com.lanvenix.smartcard.SmartCardACRDevice
import com.lanvenix.smartcard.SmartCardGenericDevice
import com.lanvenix.smartcard.ThaiSmartCard
import com.google.android.gms.ads.interstitial.InterstitialAd

import kotlinx.coroutines.flow.MutableStateFlow

class MainViewModel(private val app : Application) : ViewModel(){

    val mBitmap = MutableStateFlow<Bitmap?>(null)
    val mSettingObfuscateOn = MutableStateFlow(false)

    val mGeneralCardReader = MutableStateFlow<SmartCardGenericDevice?>(null)
    val cardPersonalInfo : MutableStateFlow<ThaiSmartCard.PersonalInformation?> = MutableStateFlow(null)

    val thaiSmartCard : MutableStateFlow<ThaiSmartCard?> = MutableStateFlow(null)

    val isExit = MutableStateFlow(false)
    val isRunning = MutableStateFlow(false)
    val isRequestToRun = MutableStateFlow(false)

    val mInterstitialAd = MutableStateFlow<InterstitialAd?>(null)

    val mListener = MutableStateFlow<SmartCardACRDevice.OnSmartCardACRChangeListener?>(null)
    val mACRBrand = MutableStateFlow("ACR")
    val mLastLineCid = MutableStateFlow("undefined")

    private val mDB = MutableStateFlow<AppDatabase?>(null)
    fun getDB() : AppDatabase{
        // The first call builds the database with MIGRATION_2_3 and caches it in mDB. The non-null
        // assertion below holds because this branch has just assigned the value.
        if(mDB.value == null){
            mDB.value = Room.databaseBuilder(
                app.applicationContext,
                AppDatabase::class.java, "idkubDB"
            )
                .addMigrations(MIGRATION_2_3)
                .build()
        }
        return mDB.value!!
    }


    suspend fun getNotes(id:String):String?{
        val card = getDB().cardDao().getCardById(id)
        // The card returned by the DAO is handed unchanged to Utils.getSummaryNote, which builds
        // the returned text.
        return Utils.getSummaryNote(card)
    }


    suspend fun searchCard(subId:String, with:String): List<Card> {
        try {
            // The value of with chooses the DAO query. The "female" and "male" modes ignore subId.
            // Any unknown mode, such as "phone", falls back to the personal ID search.
            return when(with){
                "All" ->               getDB().cardDao().getAllCardsByQuery(subId)
                "personalID" ->        getDB().cardDao().searchCardIdLike(subId)
                "nameEN" ->            getDB().cardDao().searchCardNameENLike(subId)
                "nameTH" ->            getDB().cardDao().searchCardNameTHLike(subId)
                "female" ->            getDB().cardDao().getCardsByFemale()
                "male" ->              getDB().cardDao().getCardsByMale()
                "note1" ->             getDB().cardDao().searchCardNote1Like(subId)
                "issuer" ->            getDB().cardDao().searchCardIssuerLike(subId)
                else ->                getDB().cardDao().searchCardIdLike(subId)
            }
        } catch (e:Exception){

        }
        // This line is reached only when the chosen query throws.
        return emptyList()
    }


    suspend fun getInsertHistory(id:String) : List<String>{
        try {
            val history = getDB().cardDao().getCardInsertedHistoryById(id)

           try{
               // toLong throws on any non-numeric history entry, so a single bad entry makes the
               // whole result an empty list.
               return history.map { Utils.convertTimestampToString(it.toLong(), "dd/MM/yyyy HH:mm:ss") }
           } catch (e:Exception){

           }
        } catch (e:Exception){

        }
        return emptyList()
    }

}
