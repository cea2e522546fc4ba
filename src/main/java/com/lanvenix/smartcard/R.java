package com.lanvenix.smartcard;

public final class R {

	private R(){}

}
