// Stand-in for ShareSDK (cn.sharesdk.framework) PlatformDb, which no registry serves: the
// authorized account of a platform, kept in memory only.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userName;

	/** Null while the platform is not authorized. */
	public String getUserName() {
		return userName;
	}

	void setUserName(String userName) {
		this.userName = userName;
	}
}
