package com.calmeria.shuoditeacher.db.table;

/**
 * 主键
 *
 */
public class Id extends Property {

}
