/*
 * Lists the remote-control layout types. Each constant overrides getInt to return a fixed code
 * from 0x01 to 0x1A, and getMSG maps a code back to its constant. The codes run in declaration
 * order, so for all 26 constants getInt equals ordinal() plus 1. Decoding and encoding go round:
 * getMSG(t.getInt()) returns t for every constant.
 */
package com.sec.android.app.qwertyremocon.rccore;

public enum REMOCONTYPE {
	/**
	 * REMOTE_DEFAULT is also the value that getMSG returns for any code it does not recognise.
	 */
	REMOTE_DEFAULT {
		public int getInt() {
			return 0x01;
		}
	},
	REMOTE_4DIRECTION {
		public int getInt() {
			return 0x02;
		}
	},
	REMOTE_NUMBERIC {
		public int getInt()
		{
			return 0x03;
		}
	},
	REMOTE_PLAYBACK	{
		public int getInt()
		{
			return 0x04;
		}
	},
	REMOTE_YAHOO {
		public int getInt() {
			return 0x05;
		}
	},
	REMOTE_YAHOO_EU	{
		public int getInt() {
			return 0x06;
		}
	},
	REMOTE_PSIZE {
		public int getInt() {
			return 0x07;
		}
	},
	REMOTE_FULLBROWSER	{
		public int getInt() {
			return 0x08;
		}
	},
	REMOTE_INTERNET {
		public int getInt() {
			return 0x09;
		}
	},
	REMOTE_DATASERVICE {
		public int getInt() {
			return 0x0A;
		}
	},
	REMOTE_ROOMEQ {
		public int getInt() {
			return 0x0B;
		}
	},
	REMOTE_TTX	{
		public int getInt() {
			return 0x0C;
		}
	},
	REMOTE_MHP {
		public int getInt() {
			return 0x0D;
		}			
	},
	REMOTE_FULLBROWSER2 {
		public int getInt() {
			return 0x0E;
		}
	},
	REMOTE_FULLBROWSER3 {
		public int getInt() {
			return 0x0F;
		}
	},
	REMOTE_FULLBROWSER4 {
		public int getInt() {
			return 0x10;
		}
	},
	REMOTE_FULLBROWSER5 {
		public int getInt() {
			return 0x11;
		}
	},
	REMOTE_FULLBROWSER6 {
		public int getInt() {
			return 0x12;
		}		
	},
	REMOTE_FULLBROWSER7 {
		public int getInt() {
			return 0x13;
		}		
	},
	REMOTE_FULLBROWSER8 {
		public int getInt() {
			return 0x14;
		}
	},
	REMOTE_HDMICEC {
		public int getInt() {
			return 0x15;
		}		
	},
	REMOTE_USBDLNA {
		public int getInt() {
			return 0x16;
		}		
	},
	REMOTE_INTERNET_4DIRECTION {
		public int getInt() {
			return 0x17;
		}
	},
	REMOTE_COLOR {
		public int getInt() {
			return 0x18;
		}
	},
	REMOTE_IR {
		public int getInt() {
			return 0x19;
		}
	},
	REMOTE_CONDITIONAL_DEFAULT {
		public int getInt() {
			return 0x1A;
		}		
	};


	/**
	 * Every constant must supply a body for this abstract method, or the enum does not compile. A
	 * new constant also needs a case in getMSG, or its code will decode as REMOTE_DEFAULT.
	 */
	public abstract int getInt();

	/**
	 * Maps a code to its constant and never throws. For example, getMSG(0x18) returns
	 * REMOTE_COLOR, while 0, negative values or 0x1B return REMOTE_DEFAULT.
	 */
	public static REMOCONTYPE getMSG(int n) {

		REMOCONTYPE result;
		switch(n){

			case 0x2:		// REMOTE_4DIRECTION
				result = REMOTE_4DIRECTION;
				break;

			case 0x3:		// REMOTE_NUMBERIC
				result = REMOTE_NUMBERIC;
				break;

			case 0x4:		// REMOTE_PLAYBACK
				result = REMOTE_PLAYBACK;
				break;

			case 0x5:		// REMOTE_YAHOO
				result = REMOTE_YAHOO;
				break;

			case 0x6:		// REMOTE_YAHOO_EU
				result = REMOTE_YAHOO_EU;
				break;

			case 0x7:		// REMOTE_PSIZE
				result = REMOTE_PSIZE;
				break;

			case 0x8:		// REMOTE_FULLBROWSER
				result = REMOTE_FULLBROWSER;
				break;

			case 0x9:		// REMOTE_INTERNET
				result = REMOTE_INTERNET;
				break;

			case 0xA:		// REMOTE_DATASERVICE
				result = REMOTE_DATASERVICE;
				break;

			case 0xB:		// REMOTE_ROOMEQ
				result = REMOTE_ROOMEQ;
				break;

			case 0xC:		//REMOTE_TTX
				result = REMOTE_TTX;
				break;
				
			case 0xD:		//REMOTE_MHP
				result = REMOTE_MHP;
				break;

			case 0xE:		// REMOTE_FULLBROWSER2
				result = REMOTE_FULLBROWSER2;
				break;

			case 0xF:		// REMOTE_FULLBROWSER3
				result = REMOTE_FULLBROWSER3;
				break;

			case 0x10:		// REMOTE_FULLBROWSER4
				result = REMOTE_FULLBROWSER4;
				break;

			case 0x11:		// REMOTE_FULLBROWSER5
				result = REMOTE_FULLBROWSER5;
				break;

			case 0x12:		// REMOTE_FULLBROWSER6
				result = REMOTE_FULLBROWSER6;
				break;

			case 0x13:		// REMOTE_FULLBROWSER7
				result = REMOTE_FULLBROWSER7;
				break;

			case 0x14:		// REMOTE_FULLBROWSER8
				result = REMOTE_FULLBROWSER8;
				break;

			case 0x15:		// REMOTE_HDMICEC
				result = REMOTE_HDMICEC;
				break;
		
			case 0x16:		// REMOTE_USBDLNA
				result = REMOTE_USBDLNA;
				break;
		
			case 0x17:		// REMOTE_INTERNET_4DIRECTION
				result = REMOTE_INTERNET_4DIRECTION;
				break;				

			case 0x18:		// REMOTE_COLOR
				result = REMOTE_COLOR;
				break;						

			case 0x19:		// REMOTE_IR
				result = REMOTE_IR;
				break;	
					 
			case 0x1A:		// REMOTE_CONDITIONAL_DEFAULT
				result = REMOTE_CONDITIONAL_DEFAULT;
				break;					

			// 0x1 shares its label with default, so a code of 1 and any unknown code give the same
			// result.
			case 0x1:		//REMOTE_DEFAULT
			default:
				result = REMOTE_DEFAULT;
				break;
		}
		return result;
	}		
}
