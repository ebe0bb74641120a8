// Stand-in for Play Billing's QueryProductDetailsParams.Builder (not served here): keeps a non-empty product list.
package unnamed;

import java.util.ArrayList;

public final class ResultWrapper {
    public final byte kind;
    public ArrayList productList;
    // Result-holder part (DispatchTask 8): the result handed to a listener.
    public Object result;

    public ResultWrapper(byte kind, boolean unused) {
        this.kind = kind;
    }

    public void setProductList(ArrayList list) {
        if (list != null && !list.isEmpty())
            productList = new ArrayList(list);
    }
}
