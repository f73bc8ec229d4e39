/*
 * Holds a game role's report data: server, role identity, level, guild, game name, type, VIP
 * level, currency, two timestamps and a data type. Every field starts with a default, so a
 * no-argument instance is usable as is. The class is Parcelable so it can travel in Intents and
 * Bundles. writeToParcel and the Parcel constructor must handle the thirteen fields in the same
 * order and types, and CREATOR is what Android uses to rebuild instances.
 */
package com.sp.channel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class XGameData implements Parcelable {
	/**
	 * Numeric-looking values such as ids, level, VIP and currency are kept as strings and passed
	 * through unchanged.
	 */
	private String serverid = "1";// 服务器id
	private String serverName = "1";// 服务器名称
	private String roleId = "1";// 角色id
	private String roleName = "猎人";// 角色名称
	private String level = "1";// 角色等级
	private String partyName = "无帮派";// 角色帮派，无帮派传"无帮派"
	private String gameName = "";// 游戏名称
	private String roleType = "1";// 角色类别
	private String vip = "1";// vip等级
	private String gamemoney = "0";// 游戏币数量
	/**
	 * Both timestamps default to 0; the class stores whatever unit the caller supplies.
	 */
	private long roleCTime = 0;//角色创建时间
	private long rolechangeTime = 0;// 角色信息修改时间
	/**
	 * Defaults to 2 when neither the full constructor nor the setter supplies a value.
	 */
	private int dataType = 2;// 数据类型

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getGamemoney() {
		return gamemoney;
	}

	public void setGamemoney(String gamemoney) {
		this.gamemoney = gamemoney;
	}

	public long getRoleCTime() {
		return roleCTime;
	}

	public void setRoleCTime(long roleCTime) {
		this.roleCTime = roleCTime;
	}

	public long getRolechangeTime() {
		return rolechangeTime;
	}

	public void setRolechangeTime(long rolechangeTime) {
		this.rolechangeTime = rolechangeTime;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * Replaces every default; a null argument is stored as null and survives parcelling, since
	 * writeString and readString carry null.
	 */
	public XGameData(String serverid, String serverName, String roleId,
					 String roleName, String level, String partyName, String gameName,
					 String roleType, String vip, String gamemoney, long roleCTime,
					 long rolechangeTime, int dataType) {
		super();
		this.serverid = serverid;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.level = level;
		this.partyName = partyName;
		this.gameName = gameName;
		this.roleType = roleType;
		this.vip = vip;
		this.gamemoney = gamemoney;
		this.roleCTime = roleCTime;
		this.rolechangeTime = rolechangeTime;
		this.dataType = dataType;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes ten strings, two longs and an int; changing this order without changing the Parcel
	 * constructor misaligns every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.serverid);
		dest.writeString(this.serverName);
		dest.writeString(this.roleId);
		dest.writeString(this.roleName);
		dest.writeString(this.level);
		dest.writeString(this.partyName);
		dest.writeString(this.gameName);
		dest.writeString(this.roleType);
		dest.writeString(this.vip);
		dest.writeString(this.gamemoney);
		dest.writeLong(this.roleCTime);
		dest.writeLong(this.rolechangeTime);
		dest.writeInt(this.dataType);
	}

	/**
	 * Keeps every field default, such as level "1" and dataType 2.
	 */
	public XGameData() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote, overwriting the defaults; reading a long
	 * where a string was written would corrupt the rest.
	 */
	protected XGameData(Parcel in) {
		this.serverid = in.readString();
		this.serverName = in.readString();
		this.roleId = in.readString();
		this.roleName = in.readString();
		this.level = in.readString();
		this.partyName = in.readString();
		this.gameName = in.readString();
		this.roleType = in.readString();
		this.vip = in.readString();
		this.gamemoney = in.readString();
		this.roleCTime = in.readLong();
		this.rolechangeTime = in.readLong();
		this.dataType = in.readInt();
	}

	/**
	 * Android finds this public static CREATOR by name when unparcelling; newArray only allocates
	 * the typed array.
	 */
	public static final Creator<XGameData> CREATOR = new Creator<XGameData>() {
		@Override
		public XGameData createFromParcel(Parcel source) {
			return new XGameData(source);
		}

		@Override
		public XGameData[] newArray(int size) {
			return new XGameData[size];
		}
	};

	@Override
	public String toString() {
		// Labels the output GameData; strings are single-quoted and numbers printed bare, so a
		// null string shows as 'null'.
		return "GameData{" +
				"serverid='" + serverid + '\'' +
				", serverName='" + serverName + '\'' +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", level='" + level + '\'' +
				", partyName='" + partyName + '\'' +
				", gameName='" + gameName + '\'' +
				", roleType='" + roleType + '\'' +
				", vip='" + vip + '\'' +
				", gamemoney='" + gamemoney + '\'' +
				", roleCTime=" + roleCTime +
				", rolechangeTime=" + rolechangeTime +
				", dataType=" + dataType +
				'}';
	}
}
