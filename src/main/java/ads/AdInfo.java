/*
 * Holds an ad's placement id and query id. Both are fixed at construction and only read afterward,
 * and neither is checked for null.
 */
package ads;

/**
 * Field information for an ad: its placement (ad unit) id and query id.
 */
public class AdInfo {
    private final String placementId;
    private final String queryId;

    public AdInfo(String placementId, String queryId) {
        this.placementId = placementId;
        this.queryId = queryId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getQueryId() {
        return queryId;
    }
}
