/*
 * Describes one dictionary package: its version, table name, sizes, counts and purchase flags,
 * filled by the NDBaseClass loaders. The two checks call into MainPro only when bExist is set.
 * isExists asks MainPro.DictFileExists about sTableName, and isUpdate passes sTableName and
 * lDictVer to MainPro.ComparisonDictDBVer. Both return false when bExist is unset.
 */
package com.obviro.wws.apk.entity;

import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.Const;

import java.io.Serializable;

/**
 * DictGroup的实体类　
 * 
 * 
 */
public class DictGroup extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = -7636745582877024014L;

	public DictGroup() {
	}

	public int lDictID;

	public String sDictName = "";

	public String sDictParent = "";

	public int lDictType;

	public String sLangType = "";

	public int lDictVer;

	public String sTableName = "";

	public long lSize;

	public String sNote = "";

	public String sGroupID = "";

	public int lGrade;

	public boolean bFree;

	public boolean bBuied;

	/**
	 * bUsed is declared int, so the loaders parse it as a number rather than through their boolean
	 * branch.
	 */
	public int bUsed;

	public long lDownloadSize;

	public String MD5 = "";

	public int lWCount;

	public int lPCount;

	public boolean bUTF8;

	public int iDAudio;

	public int lRememberCnt;

	public boolean bHasPlan;

	public int lUserCnt;

	// 注：本对象如果是从服务器获取数据，所有存取需要判断下对应的现在的对象是否存在这个对象。
	// 主要是对应bExist和bUpdate
	public boolean bExist;
	/**
	 * Starts false and is never read by isUpdate, which checks bExist and the stored version
	 * instead.
	 */
	public boolean bUpdate = false;
	// 当前的下载状态
	public Const.DownState downState = Const.DownState.stop;

	// 是否存在；

	public boolean isExists() {
		if (bExist) {
			return MainPro.DictFileExists(sTableName);
		}

		return false;
	}

	public boolean isUpdate() {
		if (bExist) {
			return MainPro.ComparisonDictDBVer(sTableName, lDictVer);
		}

		return false;
	}
}
