/*
 * Maps a java.sql.SQLSyntaxErrorException from the MySQL driver to a localized message, and in the
 * Pair variants to a state code as well. Each method casts the argument, logs the error code and
 * SQL state at debug level, then checks two cases in order. The first case is the driver's
 * no-such-table error code. The second is a message containing "Unknown column ". In both, the
 * first single-quoted token of the message is used as the table or column name. Any other error
 * passes its message through unchanged, with a generic syntax-error code in the Pair variants.
 */
package com.lc.ibps.base.mysql8.exception.spi;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;
import com.lc.ibps.base.core.util.I18nUtil;
import com.mysql.cj.exceptions.MysqlErrorNumbers;

import java.sql.SQLSyntaxErrorException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.util.Pair;

/**
 * spi异常处理
 *
 */
public class SpiExceptionServiceSQLSyntaxErrorException extends AbstractSpiExceptionService {

    private static final Logger logger = LoggerFactory.getLogger(SpiExceptionServiceSQLSyntaxErrorException.class);

    @Override
    public String getClassName() {
        // Identifies the handled exception type; the analysis methods cast to it, so a caller must
        // pass only SQLSyntaxErrorException instances.
        return SQLSyntaxErrorException.class.getName();
    }

    @Override
    public String doAnalysis(Exception exception) {
        StringBuilder message = new StringBuilder();

        // Throws ClassCastException if the argument is some other exception type.
        SQLSyntaxErrorException cause = (SQLSyntaxErrorException) exception;
        int errorCode = cause.getErrorCode();
        String state = cause.getSQLState();

        // The error code and SQL state are computed before this guard but only logged when debug
        // is on.
        if (logger.isDebugEnabled()) {
            logger.debug("errorCode = {}, state = {}.", errorCode, state);
        }

        String error = cause.getMessage();

        // The table case is tested first by error code, so a no-such-table error never reaches the
        // text-based column check below.
        if (MysqlErrorNumbers.ER_NO_SUCH_TABLE == errorCode) { //数据库表<name>不存在。
            String tableName = "";
            // The text between the first and second quote is taken, e.g. "Table 'db.t_user'
            // doesn't exist" splits into ["Table ", "db.t_user", " doesn't exist"], giving
            // "db.t_user". A message with no quote leaves tableName empty.
            String[] res = error.split("'");
            if (res.length > 1) {
                tableName = res[1];
            }
            //数据库表不存在
            message.append(I18nUtil.getMessage("state." + StateEnum.EXCEPTION_SPI_DATABASE_TABLE_NOT_EXIST.getCode(), new Object[]{tableName}));
        } else if (error.contains("Unknown column ")) {
            //Unknown column 'dextra' in 'field list'
            String columnName = "";
            // "Unknown column 'dextra' in 'field list'" splits so that res[1] is "dextra"; the
            // later quoted part is ignored.
            String[] res = error.split("'");
            if (res.length > 1) {
                columnName = res[1];
            }
            //字段不存在
            message.append(I18nUtil.getMessage("state." + StateEnum.EXCEPTION_UNKNOWN_COLUMN.getCode(), new Object[]{columnName}));
        } else {
            // Neither case matched: the driver message is returned as is.
            message.append(error);
        }

        return message.toString();
    }

    @Override
    public String doAnalysis(Throwable throwable) {
        StringBuilder message = new StringBuilder();

        // The Throwable overload shares the cast and logging, but its table branch builds the
        // message differently from the Exception overload.
        SQLSyntaxErrorException cause = (SQLSyntaxErrorException) throwable;
        int errorCode = cause.getErrorCode();
        String state = cause.getSQLState();

        if (logger.isDebugEnabled()) {
            logger.debug("errorCode = {}, state = {}.", errorCode, state);
        }

        String error = cause.getMessage();


        // Here the table message is built by concatenating two localized fragments around the
        // name, whereas the Exception overload fills one template with the name as a parameter.
        if (MysqlErrorNumbers.ER_NO_SUCH_TABLE == errorCode) { //数据库表<name>不存在。
            String tableName = "";
            String[] res = error.split("'");
            if (res.length > 1) {
                tableName = res[1];
            }
            //数据库表不存在
            message.append(I18nUtil.getMessage("state." + StateEnum.EXCEPTION_SPI_DATABASE_TABLE.getCode())).append(tableName).
                    append(I18nUtil.getMessage("state." + StateEnum.EXCEPTION_SPI_EXCEPTION_EXIST.getCode()));
        } else if (error.contains("Unknown column ")) {
            //Unknown column 'dextra' in 'field list'
            String columnName = "";
            // Same first-quoted-token extraction as the table branch; columnName stays empty when
            // the message has no quote.
            String[] res = error.split("'");
            if (res.length > 1) {
                columnName = res[1];
            }
            //字段不存在
            message.append(I18nUtil.getMessage("state." + StateEnum.EXCEPTION_UNKNOWN_COLUMN.getCode(), new Object[]{columnName}));
        } else {
            message.append(error);
        }

        return message.toString();
    }

    @Override
    public Pair<Integer, String> doAnalysisWithState(Exception exception) {
        StringBuilder message = new StringBuilder();

        SQLSyntaxErrorException cause = (SQLSyntaxErrorException) exception;
        int errorCode = cause.getErrorCode();
        String state = cause.getSQLState();

        if (logger.isDebugEnabled()) {
            logger.debug("errorCode = {}, state = {}.", errorCode, state);
        }

        // Placeholder only: every branch below assigns its own code before the Pair is built.
        int code = 500;

        String error = cause.getMessage();

        if (MysqlErrorNumbers.ER_NO_SUCH_TABLE == errorCode) { //数据库表<name>不存在。
            String tableName = "";
            String[] res = error.split("'");
            if (res.length > 1) {
                tableName = res[1];
            }
            //数据库表不存在
            code = StateEnum.EXCEPTION_SPI_DATABASE_TABLE_NOT_EXIST.getCode();
            // The message key is derived from the same code returned in the Pair, so the text and
            // the state always refer to the same entry.
            message.append(I18nUtil.getMessage("state." + code, new Object[]{tableName}));
        } else if (error.contains("Unknown column ")) {
            //Unknown column 'dextra' in 'field list'
            String columnName = "";
            String[] res = error.split("'");
            if (res.length > 1) {
                columnName = res[1];
            }
            //字段不存在
            code = StateEnum.EXCEPTION_UNKNOWN_COLUMN.getCode();
            // The column name fills the template for the unknown-column code, matching the text
            // produced by doAnalysis.
            message.append(I18nUtil.getMessage("state." + code, new Object[]{columnName}));
        } else {
            // All other syntax errors share this code, with the raw driver message as text.
            code = StateEnum.EXCEPTION_SPI_SERVICE_JDBC4_MSQL_SYNTAX_ERROR_EXCEPTION.getCode();
            message.append(error);
        }

        // The first element is the state code and the second is the localized or raw message.
        return Pair.of(code, message.toString());
    }

    @Override
    public Pair<Integer, String> doAnalysisWithState(Throwable throwable) {
        StringBuilder message = new StringBuilder();

        // Behaves exactly like the Exception overload of doAnalysisWithState, including the order
        // of the table and column checks.
        SQLSyntaxErrorException cause = (SQLSyntaxErrorException) throwable;
        int errorCode = cause.getErrorCode();
        String state = cause.getSQLState();

        if (logger.isDebugEnabled()) {
            logger.debug("errorCode = {}, state = {}.", errorCode, state);
        }

        int code = 500;

        String error = cause.getMessage();

        if (MysqlErrorNumbers.ER_NO_SUCH_TABLE == errorCode) { //数据库表<name>不存在。
            String tableName = "";
            // Without a quote in the message, the array has length 1 and the name stays empty; it
            // is still passed to the template.
            String[] res = error.split("'");
            if (res.length > 1) {
                tableName = res[1];
            }
            //数据库表不存在
            code = StateEnum.EXCEPTION_SPI_DATABASE_TABLE_NOT_EXIST.getCode();
            message.append(I18nUtil.getMessage("state." + code, new Object[]{tableName}));
        } else if (error.contains("Unknown column ")) {
            //Unknown column 'dextra' in 'field list'
            String columnName = "";
            String[] res = error.split("'");
            if (res.length > 1) {
                columnName = res[1];
            }
            //字段不存在
            code = StateEnum.EXCEPTION_UNKNOWN_COLUMN.getCode();
            message.append(I18nUtil.getMessage("state." + code, new Object[]{columnName}));
        } else {
            // Fallback code for syntax errors other than a missing table or unknown column.
            code = StateEnum.EXCEPTION_SPI_SERVICE_JDBC4_MSQL_SYNTAX_ERROR_EXCEPTION.getCode();
            message.append(error);
        }

        return Pair.of(code, message.toString());
    }
}
