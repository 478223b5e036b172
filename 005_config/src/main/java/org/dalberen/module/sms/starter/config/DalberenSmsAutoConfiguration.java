package org.dalberen.module.sms.starter.config;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jdbc.repository.config.EnableJdbcRepositories;

/**
 * Binds the SMS code properties, enables JDBC repositories only in the dao package, and scans
 * every component under org.dalberen.module.sms.
 */
@EnableConfigurationProperties(DalberenSmsCodeProperties.class)
@EnableJdbcRepositories(basePackages = "org.dalberen.module.sms.core.repository.dao")
@ComponentScan(basePackages = "org.dalberen.module.sms")
public class DalberenSmsAutoConfiguration {

}
