/*
 * Mutable holder for one area entry: an int id, a display name, and the next level as an unparsed
 * JSONArray that is null until setChildren is called.
 */
package unnamed;

import org.json.JSONArray;

/**
 * 省市区树上的一个节点：id、名字和下一级的原始 JSON
 */
public class AreaNode {

    private int id;
    private String name;
    private JSONArray children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONArray getChildren() {
        return children;
    }

    public void setChildren(JSONArray children) {
        this.children = children;
    }
}
