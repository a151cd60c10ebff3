/*
 * Turns a MySQL driver MysqlDataTruncation into a readable message, and in the Pair variants also
 * a state code. Each of the four analysis methods takes the same path: it casts the argument, logs
 * the error code and SQL state at debug level, and branches on the error code. For the
 * data-too-long or out-of-range codes it pulls the first quoted identifier from the driver message
 * into a localized message. For any other code it falls back to the driver's own text. The String
 * variants join two localized fragments around the name, while the Pair variants pass the name
 * into a single template keyed by the chosen state code.
 */
package com.lc.ibps.base.mysql8.exception.spi;

import cn.hutool.core.util.ReUtil;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;
import com.lc.ibps.base.core.util.I18nUtil;
import com.mysql.cj.exceptions.MysqlErrorNumbers;
import com.mysql.cj.jdbc.exceptions.MysqlDataTruncation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.util.Pair;

/**
 * MySQL异常处理
 *
 */
public class SpiExceptionServiceMysqlDataTruncation extends AbstractSpiExceptionService {

    private static final Logger logger = LoggerFactory.getLogger(SpiExceptionServiceMysqlDataTruncation.class);

    @Override
    public String getClassName() {
        // Names the exception type this service handles; every analysis method below casts its
        // argument to this type, so only instances of it may be passed in.
        return MysqlDataTruncation.class.getName();
    }

    @Override
    public String doAnalysis(Exception exception) {
        StringBuilder message = new StringBuilder();
        // A ClassCastException is thrown here if the argument is not a MysqlDataTruncation.
        MysqlDataTruncation cause = (MysqlDataTruncation) exception;
        int errorCode = cause.getErrorCode();
        String state = cause.getSQLState();
        // The SQL state is read only for this log line; the guard skips the logging call entirely
        // when debug is off.
        if (logger.isDebugEnabled()) {
            logger.debug("errorCode = {}, state = {}.", errorCode, state);
        }
        // Only these two driver error codes get a field-specific message; every other code keeps
        // the raw driver text.
        if (MysqlErrorNumbers.ER_DATA_TOO_LONG == errorCode || MysqlErrorNumbers.ER_WARN_DATA_OUT_OF_RANGE == errorCode) {
            String error = cause.getMessage();
            // Hutool returns group 0 of the first match, quotes included, e.g. "Data too long for
            // column 'user_name' at row 1" gives "'user_name'". A name starting with a digit or
            // holding other characters does not match.
            String fieldName = ReUtil.get("'[a-zA-Z\\_]{1}[a-zA-Z\\d\\_]*'", error, 0);
            //字段<name>的实际长度大于数据库的长度。
            message.append(I18nUtil.getMessage("state." + StateEnum.EXCEPTION_SPI_DATABASE_FIELD.getCode())).append(fieldName).
                    append(I18nUtil.getMessage("state." + StateEnum.EXCEPTION_SPI_DATABASE_LONG.getCode()));
        } else {
            // Fallback for other error codes: the driver message is passed through unchanged.
            message.append(exception.getMessage());
        }
        return message.toString();
    }

    @Override
    public String doAnalysis(Throwable throwable) {
        StringBuilder message = new StringBuilder();
        // Same steps as the Exception overload, applied to a Throwable that must also be a
        // MysqlDataTruncation.
        MysqlDataTruncation cause = (MysqlDataTruncation) throwable;
        int errorCode = cause.getErrorCode();
        String state = cause.getSQLState();
        if (logger.isDebugEnabled()) {
            logger.debug("errorCode = {}, state = {}.", errorCode, state);
        }
        if (MysqlErrorNumbers.ER_DATA_TOO_LONG == errorCode || MysqlErrorNumbers.ER_WARN_DATA_OUT_OF_RANGE == errorCode) {
            String error = cause.getMessage();
            String fieldName = ReUtil.get("'[a-zA-Z\\_]{1}[a-zA-Z\\d\\_]*'", error, 0);
            //字段<name>的实际长度大于数据库的长度。
            message.append(I18nUtil.getMessage("state." + StateEnum.EXCEPTION_SPI_DATABASE_FIELD.getCode())).append(fieldName).
                    append(I18nUtil.getMessage("state." + StateEnum.EXCEPTION_SPI_DATABASE_LONG.getCode()));
        } else {
            message.append(throwable.getMessage());
        }
        return message.toString();
    }

    @Override
    public Pair<Integer, String> doAnalysisWithState(Exception exception) {
        StringBuilder message = new StringBuilder();
        MysqlDataTruncation cause = (MysqlDataTruncation) exception;
        int errorCode = cause.getErrorCode();
        String state = cause.getSQLState();
        if (logger.isDebugEnabled()) {
            logger.debug("errorCode = {}, state = {}.", errorCode, state);
        }
        // The initial value is replaced in both branches below, so it is never returned.
        int code = 500;
        if (MysqlErrorNumbers.ER_DATA_TOO_LONG == errorCode || MysqlErrorNumbers.ER_WARN_DATA_OUT_OF_RANGE == errorCode) {
            String error = cause.getMessage();
            String fieldName = ReUtil.get("'[a-zA-Z\\_]{1}[a-zA-Z\\d\\_]*'", error, 0);
            //字段<name>的实际长度大于数据库的长度。
            code = StateEnum.EXCEPTION_SPI_DATABASE_FIELD_NOT_ENOUGH_LONG_FILENAME.getCode();
            // The name is passed as a format argument to the template for this code, instead of
            // being concatenated between two fragments as in doAnalysis.
            message.append(I18nUtil.getMessage("state." + code, new Object[]{fieldName}));
        } else {
            // Any other truncation error gets this generic state code, paired with the raw driver
            // message.
            code = StateEnum.EXCEPTION_SPI_SERVICE_MYSQL8_DATA_TRUNCATION.getCode();
            message.append(exception.getMessage());
        }
        return Pair.of(code, message.toString());
    }

    @Override
    public Pair<Integer, String> doAnalysisWithState(Throwable throwable) {
        StringBuilder message = new StringBuilder();
        // Mirrors the Exception overload of doAnalysisWithState, producing the same codes and
        // messages for the same error.
        MysqlDataTruncation cause = (MysqlDataTruncation) throwable;
        int errorCode = cause.getErrorCode();
        String state = cause.getSQLState();
        if (logger.isDebugEnabled()) {
            logger.debug("errorCode = {}, state = {}.", errorCode, state);
        }
        int code = 500;
        if (MysqlErrorNumbers.ER_DATA_TOO_LONG == errorCode || MysqlErrorNumbers.ER_WARN_DATA_OUT_OF_RANGE == errorCode) {
            String error = cause.getMessage();
            String fieldName = ReUtil.get("'[a-zA-Z\\_]{1}[a-zA-Z\\d\\_]*'", error, 0);
            //字段<name>的实际长度大于数据库的长度。
            code = StateEnum.EXCEPTION_SPI_DATABASE_FIELD_NOT_ENOUGH_LONG_FILENAME.getCode();
            message.append(I18nUtil.getMessage("state." + code, new Object[]{fieldName}));
        } else {
            code = StateEnum.EXCEPTION_SPI_SERVICE_MYSQL8_DATA_TRUNCATION.getCode();
            message.append(throwable.getMessage());
        }
        return Pair.of(code, message.toString());
    }
}
