/*
 * Holds the parameters identifying a game session: game and channel ids, server ids on both sides,
 * a device identifier, short names, channel and ad parameters, and a screen orientation. It
 * parcels them for passing between components. Unlike XGameData there are no defaults, so strings
 * start null and the two ints start 0 until set. writeToParcel and the Parcel constructor share
 * one field order.
 */
package com.sp.channel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class XGameParams implements Parcelable {
	private String gameId;
	private String referer;// 对接id
	private String server;// SP的服务器id
	private String developerServer;// 研发的服务器id
	/**
	 * platform and screenOrientation are the only int fields; the rest are strings.
	 */
	private int platform;// 渠道id
	private String device_imei;// 设备唯一标识
	private String game;// 游戏简写名称
	/**
	 * _server is a separate field from server, with its own accessors get_server and set_server.
	 */
	private String _server;// 渠道简写
	private String referer_param;// 渠道参数
	private String ad_param;
	private String union;
	private String game_alias;
	private int screenOrientation;// 屏幕方向

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getDeveloperServer() {
		return developerServer;
	}

	public void setDeveloperServer(String developerServer) {
		this.developerServer = developerServer;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getDevice_imei() {
		return device_imei;
	}

	public void setDevice_imei(String device_imei) {
		this.device_imei = device_imei;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String get_server() {
		return _server;
	}

	public void set_server(String _server) {
		this._server = _server;
	}

	public String getReferer_param() {
		return referer_param;
	}

	public void setReferer_param(String referer_param) {
		this.referer_param = referer_param;
	}

	public String getAd_param() {
		return ad_param;
	}

	public void setAd_param(String ad_param) {
		this.ad_param = ad_param;
	}

	public String getUnion() {
		return union;
	}

	public void setUnion(String union) {
		this.union = union;
	}

	public String getGame_alias() {
		return game_alias;
	}

	public void setGame_alias(String game_alias) {
		this.game_alias = game_alias;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	/**
	 * 0 means no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The two ints sit at the fifth and last positions; the Parcel constructor must read them
	 * there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.gameId);
		dest.writeString(this.referer);
		dest.writeString(this.server);
		dest.writeString(this.developerServer);
		// Written as an int between strings, so it must be read with readInt at the same point.
		dest.writeInt(this.platform);
		dest.writeString(this.device_imei);
		dest.writeString(this.game);
		dest.writeString(this._server);
		dest.writeString(this.referer_param);
		dest.writeString(this.ad_param);
		dest.writeString(this.union);
		dest.writeString(this.game_alias);
		dest.writeInt(this.screenOrientation);
	}

	/**
	 * Leaves every string null and both ints 0.
	 */
	public XGameParams() {
	}

	/**
	 * Copies arguments into the fields of the same name.
	 */
	public XGameParams(String gameId, String referer, String server,
			String developerServer, int platform, String device_imei,
			String game, String _server, String referer_param,
			String ad_param, String union, String game_alias,
			int screenOrientation, String pluginPath) {
		this.gameId = gameId;
		this.referer = referer;
		this.server = server;
		this.developerServer = developerServer;
		this.platform = platform;
		this.device_imei = device_imei;
		this.game = game;
		this._server = _server;
		this.referer_param = referer_param;
		this.ad_param = ad_param;
		this.union = union;
		this.game_alias = game_alias;
		this.screenOrientation = screenOrientation;
	}

	/**
	 * Mirrors writeToParcel exactly: four strings, an int, seven strings, an int. A mismatch would
	 * shift every later value into the wrong field.
	 */
	protected XGameParams(Parcel in) {
		this.gameId = in.readString();
		this.referer = in.readString();
		this.server = in.readString();
		this.developerServer = in.readString();
		this.platform = in.readInt();
		this.device_imei = in.readString();
		this.game = in.readString();
		this._server = in.readString();
		this.referer_param = in.readString();
		this.ad_param = in.readString();
		this.union = in.readString();
		this.game_alias = in.readString();
		this.screenOrientation = in.readInt();
	}

	/**
	 * Used by Android by name to rebuild instances from a Parcel; newArray supports parcelled
	 * arrays.
	 */
	public static final Creator<XGameParams> CREATOR = new Creator<XGameParams>() {
		@Override
		public XGameParams createFromParcel(Parcel source) {
			return new XGameParams(source);
		}

		@Override
		public XGameParams[] newArray(int size) {
			return new XGameParams[size];
		}
	};

	@Override
	public String toString() {
		// String fields are single-quoted and the ints bare; a null string prints as 'null'.
		return "XGameParams{" +
				"gameId='" + gameId + '\'' +
				", referer='" + referer + '\'' +
				", server='" + server + '\'' +
				", developerServer='" + developerServer + '\'' +
				", platform=" + platform +
				", device_imei='" + device_imei + '\'' +
				", game='" + game + '\'' +
				", _server='" + _server + '\'' +
				", referer_param='" + referer_param + '\'' +
				", ad_param='" + ad_param + '\'' +
				", union='" + union + '\'' +
				", game_alias='" + game_alias + '\'' +
				", screenOrientation=" + screenOrientation +
				'}';
	}
}
