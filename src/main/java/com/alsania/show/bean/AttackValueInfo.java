/*
 * Holds the result of an attack-style operation as public fields with no methods. It carries
 * success and can flags, a failure code, attack bonuses for both sides, a medal image, the
 * remaining failure count, and nested breakdowns by source.
 */
package com.alsania.show.bean;

import java.io.Serializable;

/**
 * 攻击信息
 */

public class AttackValueInfo
implements Serializable{

    /**
     * NumInfo and DetailInfo are inner, non-static classes, so each instance is bound to an
     * enclosing AttackValueInfo and can only be created through one.
     */
    public class NumInfo
    implements Serializable{
    	 public int vip; // VIP麦位增加的数量
         public int wand; // 雄风棒增加的数量
         public int level; // 等级增加的数量
    }
    public class DetailInfo
    implements Serializable{
    	 public int vip;
         public int wand;
         public int level;
         /**
          * DetailInfo has this admin count; NumInfo has no matching field.
          */
         public int admin;
    }
    
    public boolean success;
	/**
	 * 操作的结果
	 * can:true 可以操作，false 不可用（reason字段有错误码）
	 */
	public boolean can;
	public String reason; // 操作失败的错误码
	public int operatorAttack; // 标记发起动作的人攻击加成
	public int targetAttack; // 标记被攻击人攻击加成
	public String medalurl; // 勋章图片
	public DetailInfo detail; // 详细信息
    public NumInfo num; 
    public int remainTotal; // 失败剩余次数
	
}
