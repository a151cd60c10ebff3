/*
 * Error state codes for database failures. Each constant holds a fixed int that keys its message
 * text as state.{code}, and the nine constants use the distinct numbers 6110001 to 6110009.
 */
package com.lc.ibps.api.base.constants;

/**
 * 状态码，消息文本见 messages.properties 中的 state.{code}
 *
 */
public enum StateEnum {

    //字段
    EXCEPTION_SPI_DATABASE_FIELD(6110001),
    //的实际长度大于数据库的长度。
    EXCEPTION_SPI_DATABASE_LONG(6110002),
    //字段<name>的实际长度大于数据库的长度。
    EXCEPTION_SPI_DATABASE_FIELD_NOT_ENOUGH_LONG_FILENAME(6110003),
    //MysqlDataTruncation 的其他错误
    EXCEPTION_SPI_SERVICE_MYSQL8_DATA_TRUNCATION(6110004),
    //数据库表
    EXCEPTION_SPI_DATABASE_TABLE(6110005),
    //不存在。
    EXCEPTION_SPI_EXCEPTION_EXIST(6110006),
    //数据库表<name>不存在。
    EXCEPTION_SPI_DATABASE_TABLE_NOT_EXIST(6110007),
    //字段<name>不存在。
    EXCEPTION_UNKNOWN_COLUMN(6110008),
    //SQLSyntaxErrorException 的其他错误
    EXCEPTION_SPI_SERVICE_JDBC4_MSQL_SYNTAX_ERROR_EXCEPTION(6110009);

    /**
     * Set once in the constructor and never changed, so getCode always returns the number written
     * beside the constant.
     */
    private final int code;

    StateEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
