/*
 * Describes one group operation: the group and session it concerns, who acted, the action code,
 * the member changes, a failure reason and an optional message id. getLog turns the action code
 * into a short Chinese label. BlkGrpChangeNode records one member's change with the rights before
 * and after. GrpCmdAck is the reply to a group command; its action can be set directly or from a
 * BLinkCmdType, and the matching label is stored each time the action is set.
 */
package com.baidu.blink.entity;

import com.baidu.blink.msg.protocol.BLinkCmdType;

import java.math.BigInteger;
import java.util.List;

/**
 * 组信息
 *
 */
public class BlkGrpStat {
	private int size;  // 组内的人数
	
	/** 群组ID */
	private String gid;
	
	/** 操作用户 */
	private BlkBaseUser user;
	
	/** 操作对象身份 */
	private int usertype;
	
	/** 对应的操作指令：
	 * 		0, grp create 创建组
	 * 		1, grp monitor 监控组
	 * 		2, grp insert 加入组
	 * 		3, grp unjoin 踢出组
	 * 		4, grp change right 改变权限
	 * 		5, grp bye 退出组
	 * 		7， grp_content 消息发送
	 * 
	 */
	private int action;
	
	/** 组成员变更列表*/
	private List<BlkGrpChangeNode> changeNodeList;
	
	/** 相应会话ID */
	private String sid;
	
	/** 扩展数据 */
	private String adata;
	
	/** 失败原因 */
	private String reason;
	
	BigInteger msgId;

	public BigInteger getMsgId() {
		return msgId;
	}

	public void setMsgId(BigInteger msgId) {
		this.msgId = msgId;
	}

	/**
	 * Fills only action, sid, gid, adata and the change list, so size, user, usertype, reason and
	 * msgId keep their defaults of 0 or null.
	 */
	public BlkGrpStat(int action, String sid, String gid, String adata, List<BlkGrpChangeNode> changeNodeList) {		
		this.action = action;
		this.gid = gid;
		this.changeNodeList = changeNodeList;
		this.sid = sid;
		this.adata = adata;
	}
	
	public BlkGrpStat() {
		
	}
	
	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public BlkBaseUser getUser() {
		return user;
	}

	public void setUser(BlkBaseUser user) {
		this.user = user;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public List<BlkGrpChangeNode> getChangeNodeList() {
		return changeNodeList;
	}

	public void setChangeNodeList(List<BlkGrpChangeNode> changeNodeList) {
		this.changeNodeList = changeNodeList;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAdata() {
		return adata;
	}

	public void setAdata(String adata) {
		this.adata = adata;
	}

	public String getReason() {
		return reason;
	}
	
	/**
	 * Builds the label on each call from the current action. Code 6 and any value outside 0–5 and
	 * 7 give "未知"; for example, action 4 gives "改变状态 " with its trailing space.
	 */
	public String getLog() {
		String log = "";
		switch (action) {
			case 0:
				log = "创建 ";
				break;
			case 1:
				log =  "查看 ";
				break;
			case 2:
				log =  "加入 ";
				break;
			case 3:
				log =  "踢出 ";
				break;
			case 4:
				log =  "改变状态 ";
				break;
			case 5:
				log =  "退出 ";
				break;
			case 7:
				log = "消息发送 ";
				break;
	
			default:
				log = "未知";
				break;
			}
		
		return log;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * 群组变更节点
	 *
	 */
	public static class BlkGrpChangeNode {
		
		private BlkBaseUser user;
		
		private int usertype;
		
		private int preRight;  	/*原来的权限*/
		private int curRight;  	/*现在的权限*/
		private int type;		/*操作类型*/
		
		/**
		 * Builds a fresh BlkBaseUser from id, eid and authType, so the node's user always has an
		 * account; usertype is not set here and stays 0.
		 */
		public BlkGrpChangeNode(String id, int eid, int authType, int preRight, int curRight, int type) 
		{				
			user = new BlkBaseUser(id, eid, authType);		
			this.preRight = preRight;
			this.curRight = curRight;
			this.type = type;
		}	
		
		public BlkBaseUser getUser() {
			return user;
		}
		public void setUser(BlkBaseUser user) {
			this.user = user;
		}
		public int getUsertype() {
			return usertype;
		}
		public void setUsertype(int usertype) {
			this.usertype = usertype;
		}		
		public int getPreRight() {
			return preRight;
		}
		public void setPreRight(int preRight) {
			this.preRight = preRight;
		}
		public int getCurRight() {
			return curRight;
		}
		public void setCurRight(int curRight) {
			this.curRight = curRight;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}

		@Override
		public String toString() {
			// Reads the uid through getUser(), so the user and its account must be set.
			String nodeInfo = "ChangeNode: \n " +
					"       userId:"+ getUser().getUid()+
					"  curright:"+getCurRight()+"  preright:"+getPreRight()+
					"  action"+getType();
			return nodeInfo;
		}
	}
	
	public static class GrpCmdAck{
		private String gid;
		BigInteger msgId;
		public BigInteger getMsgId() {
			return msgId;
		}

		public void setMsgId(BigInteger msgId) {
			this.msgId = msgId;
		}


		/**
		 * 接口调用成功？
		 */
		private boolean sussess = true;
		
		private String reason;
		
		/**
		 * Set only through setAction or setCmdType, and each of them also stores the matching
		 * label in log.
		 */
		private int action;
		private String log;
			
		public boolean isSussess() {
			return sussess;
		}
		public void setSussess(boolean sussess) {
			this.sussess = sussess;
		}
		public String getReason() {
			return reason;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}
	
		public int getAction() {
			return action;
		}
		/**
		 * Stores the label here instead of working it out in getLog, so log reflects the action
		 * from the latest setAction or setCmdType call.
		 */
		public void setAction(int action) {
			this.action = action;
			switch (action) {
			case 0:
				this.log = "创建 ";
				break;
			case 1:
				this.log = "查看 ";
				break;
			case 2:
				this.log = "加入 ";
				break;
			case 3:
				this.log = "踢出 ";
				break;
			case 4:
				this.log = "改变状态 ";
				break;
			case 5:
				this.log = "退出 ";
				break;
			case 7:
				this.log = "消息发送 ";
				break;

			default:
				this.log = "未知";
				break;
			}
		}
		
		public void setCmdType(BLinkCmdType type) {
			// Maps the command type to the same codes as BlkGrpStat.action; any other type,
			// including null, falls back to 0, so its log reads "创建 ".
			if(type == BLinkCmdType.CMD_GRP_CREATE)
				this.action = 0;
			else if(type == BLinkCmdType.CMD_GRP_MONITOR)
				this.action = 1;
			else if(type == BLinkCmdType.CMD_GRP_INSERT)
				this.action = 2;
			else if(type == BLinkCmdType.CMD_GRP_UNJOIN)
				this.action = 3;
			else if(type == BLinkCmdType.CMD_GRP_CHANGE_RIGHT)
				this.action = 4;
			else if(type == BLinkCmdType.CMD_GRP_BYE)
				this.action = 5;
			else if(type == BLinkCmdType.CMD_GRP_CONTENT)
				this.action = 7;
			else 
				this.action = 0;
			
			// Repeats setAction's mapping so the label matches the code just chosen.
			switch (action) {
			case 0:
				this.log = "创建 ";
				break;
			case 1:
				this.log = "查看 ";
				break;
			case 2:
				this.log = "加入 ";
				break;
			case 3:
				this.log = "踢出 ";
				break;
			case 4:
				this.log = "改变状态 ";
				break;
			case 5:
				this.log = "退出 ";
				break;
			case 7:
				this.log = "消息发送 ";
				break;

			default:
				this.log = "未知";
				break;
			}
		}
		
		public String getGid() {
			return gid;
		}
		public void setGid(String gid) {
			this.gid = gid;
		}
		
		/**
		 * Appends "成功" or "失败" according to sussess, which starts true; for example, action 3
		 * after a failed call gives "踢出 失败". Before any setAction or setCmdType call, log is null
		 * and the result starts with "null".
		 */
		public String getLog() {
			return this.log+(sussess?"成功":"失败");
		}
		
	}

}
