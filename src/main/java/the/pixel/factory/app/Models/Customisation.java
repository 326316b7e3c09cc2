/*
 * Describes one group of choices: a name, a list of Options, and a maximum and a minimum count,
 * all stored as given with no range check between them.
 */
package the.pixel.factory.app.Models;

import java.io.Serializable;
import java.util.List;

public class Customisation implements Serializable {
    public String optionName;
    public List<Options> optionsList;
    public int maximumCount, minimumCount;

    public int getMaximumCount() {
        return maximumCount;
    }

    /**
     * The maximum count comes before the minimum count. Both are int, so reversed arguments still
     * compile; for example (name, list, 1, 3) stores maximum 1 and minimum 3.
     */
    public Customisation(String optionName, List<Options> optionsList, int maximumCount, int minimumCount) {
        this.optionName = optionName;
        this.optionsList = optionsList;
        this.maximumCount = maximumCount;
        this.minimumCount = minimumCount;
    }

    public void setMaximumCount(int maximumCount) {
        this.maximumCount = maximumCount;
    }

    public int getMinimumCount() {
        return minimumCount;
    }

    public void setMinimumCount(int minimumCount) {
        this.minimumCount = minimumCount;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public List<Options> getOptionsList() {
        return optionsList;
    }

    public void setOptionsList(List<Options> optionsList) {
        this.optionsList = optionsList;
    }

}
