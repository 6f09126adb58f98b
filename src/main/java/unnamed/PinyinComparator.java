/*
 * Orders cities by their letter string and puts "#" after every other letter. Equal letters
 * compare as 0, so a stable sort keeps their input order.
 */
package unnamed;

import java.util.Comparator;

/**
 * 按拼音首字母排序，# 排在最后
 */
public class PinyinComparator implements Comparator<CityItem> {

    @Override
    public int compare(CityItem a, CityItem b) {
        if (a.getLetter().equals(b.getLetter())) {
            return 0;
        } else if (a.getLetter().equals("#")) {
            return 1;
        } else if (b.getLetter().equals("#")) {
            return -1;
        }
        return a.getLetter().compareTo(b.getLetter());
    }
}
