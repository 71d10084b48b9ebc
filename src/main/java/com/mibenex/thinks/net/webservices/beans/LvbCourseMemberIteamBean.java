/*
 * Member of a course, with a name and an avatar. Identity uses only i_id and str_userName, so two
 * beans with the same id and name are equal even when their images differ.
 */
package com.mibenex.thinks.net.webservices.beans;

public class LvbCourseMemberIteamBean extends BaseItemBean {
    private static final long serialVersionUID = -2557925445002463221L;

    public String str_userName;

    public String str_imageUrl;

    /**
     * A null name hashes as 0, which matches equals treating two null names as equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + i_id;
        result = prime * result
                + ((str_userName == null) ? 0 : str_userName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        LvbCourseMemberIteamBean other = (LvbCourseMemberIteamBean) obj;
        if (i_id != other.i_id) {
            return false;
        }
        // A null name equals only another null name; otherwise String.equals decides.
        if (str_userName == null) {
            if (other.str_userName != null) {
                return false;
            }
        } else if (!str_userName.equals(other.str_userName)) {
            return false;
        }
        return true;
    }

}
