// Stand-in for the host server: a name with a value, such as a JNDI parameter.
package com.hp.systinet.repository.sdm.propertytypes;

import java.util.Objects;

public class NameValuePair {
    private String name;
    private String val;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public boolean equals(Object o) {
        return o instanceof NameValuePair && Objects.equals(name, ((NameValuePair) o).name)
                && Objects.equals(val, ((NameValuePair) o).val);
    }

    public int hashCode() {
        return Objects.hash(name, val);
    }

    public String toString() {
        return name + "=" + val;
    }
}
