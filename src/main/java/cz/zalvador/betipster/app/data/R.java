package cz.zalvador.betipster.app.data;

public final class R {
	public static final class string {
		/** APP name */
		public static final int app_name = 0x7f07010a;
		/** not connected */
		public static final int NOT_CONNECTED = 0x7f070040;
	}
}
