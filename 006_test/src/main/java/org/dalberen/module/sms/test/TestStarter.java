/*
 * Starts a Spring Boot context from this class, then logs the names of every bean in it that
 * carries the Service annotation.
 */
package org.dalberen.module.sms.test;

import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Service;

/**
 * With no attributes set, component scanning starts at this class's package.
 */
@SpringBootApplication()
public class TestStarter {
    public static void main(String[] args) {
        // The started context is kept so its beans can be queried.
        ConfigurableApplicationContext context = SpringApplication.run(TestStarter.class,args);
        // The SMS beans come from the module's auto-configuration, not from this package's scan.
        LoggerFactory.getLogger(TestStarter.class).info("SMS services in context: {}", context.getBeansWithAnnotation(Service.class).keySet());
    }
}
