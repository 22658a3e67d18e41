/*
 * Collects the resource ids of the API-testing screens in nested holder classes: layouts, strings
 * and views. Each constant copies an id from the library's generated R class under the same name,
 * so callers can reach these resources through this one class.
 */
package pasca.common.lib;

/** Resource ids of the API-testing screens. */
public final class ResourceIds {

    /**
     * Layouts for the testing screen and for the fragments that build its dynamic header,
     * key-value, method and URL fields.
     */
    public static final class LayoutIds {
        public static final int dynamicheaderfragment_layout = R.layout.dynamicheaderfragment_layout;
        public static final int dynamickeyvaluefieldfragment_layout = R.layout.dynamickeyvaluefieldfragment_layout;
        public static final int dynamicmethodfieldfragment_layout = R.layout.dynamicmethodfieldfragment_layout;
        public static final int dynamicurlfieldfragment_layout = R.layout.dynamicurlfieldfragment_layout;
        public static final int retrofitapitesting_layout = R.layout.retrofitapitesting_layout;
    }

    /**
     * Texts for those screens, kept under the names the R class gives them.
     */
    public static final class StringRes {
        public static final int common__network_error = R.string.common__network_error;
        public static final int common__no = R.string.common__no;
        public static final int common__unknown_response = R.string.common__unknown_response;
        public static final int common__yes = R.string.common__yes;
    }

    /**
     * Ids of views inside those layouts, named exactly as in R.
     */
    public static final class ViewIds {
        public static final int LLRoot = R.id.LLRoot;
        public static final int btnChangeUrl = R.id.btnChangeUrl;
        public static final int btnDelete = R.id.btnDelete;
        public static final int btnJsonViewer = R.id.btnJsonViewer;
        public static final int btnSubmit = R.id.btnSubmit;
        public static final int dynamicIdRetrofitApiTesting = R.id.dynamicIdRetrofitApiTesting;
        public static final int etKey = R.id.etKey;
        public static final int etURL = R.id.etURL;
        public static final int etValue = R.id.etValue;
        public static final int ld = R.id.ld;
        public static final int switchMethod = R.id.switchMethod;
        public static final int tv = R.id.tv;
    }
}
