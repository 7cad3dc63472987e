/*
 * One material of an area, described by name, spec and type strings, all read-only.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 区域的材料
 */
public class MaterialBo implements Serializable {

    private String name;

    private String spec;

    private String type;

    public String getName() {
	return name;
    }

    public String getSpec() {
	return spec;
    }

    public String getType() {
	return type;
    }
}
