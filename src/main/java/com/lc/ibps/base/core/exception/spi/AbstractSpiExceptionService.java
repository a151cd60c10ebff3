/*
 * Contract for analysers of one exception class: callers compare getClassName with the exception's
 * class name, then call doAnalysis for a message or doAnalysisWithState for a state code plus
 * message.
 */
package com.lc.ibps.base.core.exception.spi;

import org.springframework.data.util.Pair;

/**
 * spi异常处理，实现类登记在 META-INF/services 中，
 * 平台用 ServiceLoader 加载，按 getClassName() 与异常类名相等选用。
 *
 */
public abstract class AbstractSpiExceptionService {

    //所处理的异常类名
    public abstract String getClassName();

    public abstract String doAnalysis(Exception exception);

    public abstract String doAnalysis(Throwable throwable);

    //状态码与消息
    public abstract Pair<Integer, String> doAnalysisWithState(Exception exception);

    public abstract Pair<Integer, String> doAnalysisWithState(Throwable throwable);
}
