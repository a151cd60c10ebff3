/*
 * Checks the analysers returned by SpiExceptionExample.find against exceptions built by hand. Each
 * expected pair is a StateEnum code plus either a formatted message naming the table or column, or
 * the driver's message unchanged when the error code is not one the analyser formats. Every test
 * needs find to return a service for the exception's class, or the call throws
 * NullPointerException.
 */
package com.lc.ibps.base.mysql8.exception.spi;

import static com.lc.ibps.base.mysql8.exception.spi.SpiExceptionExample.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;
import com.mysql.cj.jdbc.exceptions.MysqlDataTruncation;

import java.sql.SQLSyntaxErrorException;

import org.junit.jupiter.api.Test;
import org.springframework.data.util.Pair;

/**
 * 按平台的方式（SpiExceptionExample.find：ServiceLoader，再按 getClassName()）取服务并分析异常
 *
 */
class SpiExceptionServiceTest {

    /**
     * Only the message and the vendor error code vary; the other constructor arguments stay at
     * zero and false.
     */
    private static MysqlDataTruncation truncation(String message, int errorCode) {
        return new MysqlDataTruncation(message, 0, false, false, 0, 0, errorCode);
    }

    @Test
    void dataTooLongNamesTheField() {
        Exception e = truncation("Data too long for column 'name' at row 1", 1406);
        // The column name keeps its single quotes, so 'name' in the driver text gives
        // 字段'name'的实际长度大于数据库的长度。
        assertEquals(Pair.of(StateEnum.EXCEPTION_SPI_DATABASE_FIELD_NOT_ENOUGH_LONG_FILENAME.getCode(),
                "字段'name'的实际长度大于数据库的长度。"), find(e).doAnalysisWithState(e));
    }

    @Test
    void missingTableNamesTheTable() {
        Exception e = new SQLSyntaxErrorException("Table 'demo.nope' doesn't exist", "42S02", 1146);
        // Here the quotes are stripped and the schema prefix is kept, so Table 'demo.nope' yields
        // 数据库表demo.nope不存在。
        assertEquals(Pair.of(StateEnum.EXCEPTION_SPI_DATABASE_TABLE_NOT_EXIST.getCode(), "数据库表demo.nope不存在。"),
                find(e).doAnalysisWithState(e));
    }

    @Test
    void dataTruncationBranches() {
        Exception range = truncation("Out of range value for column 'age' at row 1", 1264);
        // A second error code with the same column wording also maps to the too-long state, and
        // 'age' comes back quoted just as 'name' does for 1406.
        assertEquals(Pair.of(StateEnum.EXCEPTION_SPI_DATABASE_FIELD_NOT_ENOUGH_LONG_FILENAME.getCode(),
                "字段'age'的实际长度大于数据库的长度。"), find(range).doAnalysisWithState(range));

        //其他错误码保留驱动的消息
        Exception wrongValue = truncation("Incorrect integer value: 'x' for column 'age' at row 1", 1366);
        assertEquals(Pair.of(StateEnum.EXCEPTION_SPI_SERVICE_MYSQL8_DATA_TRUNCATION.getCode(), wrongValue.getMessage()),
                find(wrongValue).doAnalysisWithState(wrongValue));
    }

    @Test
    void syntaxErrorBranches() {
        Exception column = new SQLSyntaxErrorException("Unknown column 'dextra' in 'field list'", "42S22", 1054);
        // Unknown column strips the quotes too, so 'dextra' becomes 字段dextra不存在。 under
        // EXCEPTION_UNKNOWN_COLUMN.
        assertEquals(Pair.of(StateEnum.EXCEPTION_UNKNOWN_COLUMN.getCode(), "字段dextra不存在。"),
                find(column).doAnalysisWithState(column));

        //其他错误保留驱动的消息
        Exception syntax = new SQLSyntaxErrorException("You have an error in your SQL syntax", "42000", 1064);
        assertEquals(Pair.of(StateEnum.EXCEPTION_SPI_SERVICE_JDBC4_MSQL_SYNTAX_ERROR_EXCEPTION.getCode(), syntax.getMessage()),
                find(syntax).doAnalysisWithState(syntax));
    }

    @Test
    void joinedMessageReadsAsTheFormattedOne() {
        Exception tooLong = truncation("Data too long for column 'name' at row 1", 1406);
        Exception noTable = new SQLSyntaxErrorException("Table 'demo.nope' doesn't exist", "42S02", 1146);
        // For both exception classes, each overload and parameter type must return the same text
        // as the second element of doAnalysisWithState.
        for (Exception e : new Exception[]{tooLong, noTable}) {
            AbstractSpiExceptionService service = find(e);
            String formatted = service.doAnalysisWithState(e).getSecond();
            assertEquals(formatted, service.doAnalysis(e));
            assertEquals(formatted, service.doAnalysis((Throwable) e));
            assertEquals(formatted, service.doAnalysisWithState((Throwable) e).getSecond());
        }
    }
}
