/*
 * Plain holder for one subject's counts, criteria and status, written to and read from the
 * database through its getters and its empty constructor.
 */
package com.ralmetro.dell.attendencemanager;

/**
 * One subject under Users/<uid>/Subjects. The database names its fields after the getters
 * (getattend() is stored as "attend") and maps stored records back onto the fields of the same
 * names.
 */
public class SubjectFields {

    String name, id;
    /**
     * percent is set by neither constructor, so it holds 0 until a stored record supplies it.
     */
    float attend, total, percent;
    /**
     * The adapter shows status 1 as criteria met and any other value as below criteria.
     */
    int criteria, status;

    public SubjectFields() {
    }

    public SubjectFields(String name, float attend, float total, String id, int criteria, int status) {
        this.name = name;
        this.attend = attend;
        this.total = total;
        this.id = id;
        this.criteria = criteria;
        this.status = status;
    }

    public String getname() {
        return name;
    }

    public String getid() {
        return id;
    }

    public float getattend() {
        return attend;
    }

    public float gettotal() {
        return total;
    }

    public float getpercent() {
        return percent;
    }

    public int getcriteria() {
        return criteria;
    }

    public int getstatus() {
        return status;
    }
}
