/*
 * Node for a class or a brand, whose nested list holds sub-classes or sub-brands. Most getters
 * replace null with a default: -1 for id, fatherId, level, isFather and sortNo, 0 for num, an
 * empty string for text fields and a fresh empty list for children. getClassId is the exception:
 * it always reflects id.
 */
package com.quavivex.hmc.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类跟品牌父类，或子分类.
 */
public class ClassVo {
    private Long id;
    private String type;
    private Long num;
    private Long classId;
    private String name;
    private String noteName;
    private Long fatherId;
    private Long level;
    private Long isFather;
    private String code;
    private Long sortNo;
    private String iconUrl;
    private String description;
    private String dataFrom;
    private String tag;

    // 存放子分类或子品牌
    private List<ClassVo> classList;

    /**
     * num, noteName, code, sortNo, description, dataFrom, tag and classList are left null here and
     * read back through their getter defaults.
     */
    public ClassVo(Long id, Long classId, String name, Long fatherId, Long level, Long isFather, String iconUrl, String type) {
        this.id = id;
        this.classId = classId;
        this.name = name;
        this.fatherId = fatherId;
        this.level = level;
        this.isFather = isFather;
        this.iconUrl = iconUrl;
        this.type = type;
    }

    public ClassVo() {

    }

    /**
     * The count defaults to 0 rather than -1.
     */
    public Long getNum() {
        if (num == null) {
            return 0L;
        }
        return num;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    /**
     * Copies id into classId on each read, so a value given to setClassId is replaced. For
     * example, with id 7 and setClassId(9), this returns 7. It returns the raw id, which may be
     * null, while getId gives -1.
     */
    public Long getClassId() {
        classId = id;
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

    /**
     * An unset type reads as "", so comparing it with a string literal does not throw.
     */
    public String getType() {
        if (type == null) {
            return "";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getId() {
        if (id == null) {
            return -1L;
        }
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        if (name == null) {
            return "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNoteName() {
        if (noteName == null) {
            return "";
        }

        return noteName;
    }


    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public Long getFatherId() {
        if (fatherId == null) {
            return -1L;
        }
        return fatherId;
    }

    public void setFatherId(Long fatherId) {
        this.fatherId = fatherId;
    }

    public Long getLevel() {
        if (level == null) {
            return -1L;
        }
        return level;
    }

    public void setLevel(Long level) {
        this.level = level;
    }

    public Long getIsFather() {
        if (isFather == null) {
            return -1L;
        }
        return isFather;
    }

    public void setIsFather(Long isFather) {
        this.isFather = isFather;
    }

    public String getCode() {
        if (code == null) {
            return "";
        }
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getSortNo() {
        if (sortNo == null) {
            return -1L;
        }
        return sortNo;
    }

    public void setSortNo(Long sortNo) {
        this.sortNo = sortNo;
    }

    public String getIconUrl() {
        if (iconUrl == null) {
            return "";
        }
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        if (description == null) {
            return "";
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDataFrom() {
        if (dataFrom == null) {
            return "";
        }
        return dataFrom;
    }

    public void setDataFrom(String dataFrom) {
        this.dataFrom = dataFrom;
    }

    public String getTag() {
        if (tag == null) {
            return "";
        }
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The empty list is new on each call and is not stored, so adding to it changes nothing; use
     * setClassList.
     */
    public List<ClassVo> getClassList() {
        if (classList == null) {
            return new ArrayList<ClassVo>();
        }

        return classList;
    }

    public void setClassList(List<ClassVo> classList) {
        this.classList = classList;
    }
}
