package pasca.common.lib;

/** Resource ids used by the common library. */
public final class CommonResources {

    public static final class Drawables {
        public static final int ic_check_black_24dp = R.drawable.ic_check_black_24dp;
    }

    public static final class StringRes {
        public static final int OK = R.string.OK;
    }
}
