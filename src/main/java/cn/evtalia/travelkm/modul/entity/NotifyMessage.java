/*
 * One reminder message, used both as a row to store and as a query template. status and itemType
 * start at -1, which means "do not filter", while the three-argument constructor builds a new
 * unread message. status can be reached both as a public field and through its getter and setter.
 */
package cn.evtalia.travelkm.modul.entity;

/**
 * 提醒消息（表 notifymessage 的一行）
 * <pre>
 * status：0 未读，1 已点开，2 已读，-1 已删除；作查询条件时 -1 表示不按它过滤。
 * itemType：作查询条件时 -1 表示不按它过滤。
 * notetype："CL" 车辆，"JS" 驾驶证，"XY" 学员，"WF" 违法。
 * </pre>
 */
public class NotifyMessage {

	/** 数据库行 id */
	public int _id;
	/** 状态 */
	public int status = -1;

	//服务器上的消息 id（列 item_id）
	private String id;
	//消息内容
	private String content;
	private int itemType = -1;
	//消息类别
	private String notetype;
	//所属用户
	private String username;
	//消息来源字段（如 "cardvetnote_id"）
	private String _type;

	/**
	 * 空消息，status 与 itemType 为 -1（作查询条件时不过滤）
	 */
	public NotifyMessage() {
	}

	/**
	 * 新收到的未读消息
	 * 
	 * @param id 服务器上的消息 id
	 * @param notetype 消息类别
	 * @param content 消息内容
	 */
	public NotifyMessage(String id, String notetype, String content) {
		this.id = id;
		this.notetype = notetype;
		this.content = content;
		// Only this constructor sets status to 0. A message built with the empty constructor and
		// used as a query condition matches every status.
		this.status = 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getNotetype() {
		return notetype;
	}

	public void setNotetype(String notetype) {
		this.notetype = notetype;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String get_type() {
		return _type;
	}

	public void set_type(String _type) {
		this._type = _type;
	}
}
