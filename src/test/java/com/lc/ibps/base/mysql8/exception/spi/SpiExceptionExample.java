/*
 * Runs SQL from standard input against the connection opened from args[0]: each non-blank line is
 * echoed, executed on the one shared statement, and reported as ok. A SQLException goes through
 * find, and when a service matches, its state code, state message and plain doAnalysis text are
 * printed; otherwise the driver's own message is printed. Exceptions other than SQLException end
 * the run.
 */
package com.lc.ibps.base.mysql8.exception.spi;

import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ServiceLoader;

import org.springframework.data.util.Pair;

/**
 * 示例：做平台的那部分。对参数给出的 JDBC URL 逐行执行标准输入中的 SQL，
 * 出错时用 ServiceLoader 取 getClassName() 与异常类名相等的spi服务分析异常。
 *
 */
public class SpiExceptionExample {

    //找不到时返回 null
    static AbstractSpiExceptionService find(Throwable throwable) {
        // Providers are loaded afresh on every call and the first match in iteration order wins;
        // matching is by exact class name, so a subclass of a handled exception finds no service.
        for (AbstractSpiExceptionService service : ServiceLoader.load(AbstractSpiExceptionService.class)) {
            if (service.getClassName().equals(throwable.getClass().getName())) {
                return service;
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try (Connection connection = DriverManager.getConnection(args[0]);
             Statement statement = connection.createStatement()) {
            String sql;
            while ((sql = in.readLine()) != null) {
                if (sql.isBlank()) {
                    continue;
                }
                System.out.println("> " + sql);
                try {
                    statement.execute(sql);
                    System.out.println("ok");
                } catch (SQLException e) {
                    AbstractSpiExceptionService service = find(e);
                    if (service == null) {
                        System.out.println(e.getMessage());
                    } else {
                        Pair<Integer, String> state = service.doAnalysisWithState(e);
                        System.out.println(state.getFirst() + " " + state.getSecond() + " | " + service.doAnalysis(e));
                    }
                }
            }
        }
    }
}
