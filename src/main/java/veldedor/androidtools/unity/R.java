package veldedor.androidtools.unity;

public final class R {

    private R() {}

    public static final class string {

        public static int app_name = 0x7f0a003c;

        private string() {}

    }

}
