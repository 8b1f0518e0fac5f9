/*
 * Carries a player role's details from the game as eight string fields, so numeric-looking values
 * such as level and vip travel as text. Every field starts null, and the setters store values
 * without any check, so a getter returns null for anything the game did not set.
 */
package mobi.zendanix.integrate.game;

/**
 * The game role as the game reports it.
 */
public class RoleInfo {
	private String roleId;
	private String roleName;
	private String areaId;
	private String area;
	private String sociaty;
	private String vip;
	private String level;
	private String extInfo;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setSociaty(String sociaty) {
		this.sociaty = sociaty;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
}
