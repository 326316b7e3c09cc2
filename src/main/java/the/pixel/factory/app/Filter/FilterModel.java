/*
 * Holds four integer filter settings. Two accessor pairs reach sortBy (getSortby/setSortby and
 * getSortBy/setSortBy), and two reach AR (getEnabled/setEnabled and getAR/setAR), so callers using
 * either name read and write the same field.
 */
package the.pixel.factory.app.Filter;

//filter parameters start at -1, meaning the parameter is not set
public class FilterModel {
    int sortBy=-1;
    int loyalty=-1;
    int offer=-1;
    int AR=-1;


    public int getOffer() {
        return offer;
    }

    public void setOffer(int offer) {
        this.offer = offer;
    }

    public int getEnabled() {
        return AR;
    }

    /**
     * Same field as setAR; setting one overwrites the other.
     */
    public void setEnabled(int AR) {
        this.AR = AR;
    }


    public int getSortby() {
        return sortBy;
    }

    public void setSortby(int sortby) {
        this.sortBy = sortby;
    }

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public int getLoyalty() {
        return loyalty;
    }

    public void setLoyalty(int loyalty) {
        this.loyalty = loyalty;
    }

    public int getAR() {
        return AR;
    }

    public void setAR(int AR) {
        this.AR = AR;
    }
}
