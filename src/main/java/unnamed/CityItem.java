/*
 * Mutable bean for one city row: a display name and a section letter string, read by the adapter,
 * the sorter and the side-bar lookup.
 */
package unnamed;

/**
 * 城市列表的一项：城市名和拼音首字母（非字母为 #）
 */
public class CityItem {

    private String name;
    private String letter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
