package org.dalberen.module.sms.test;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Scans only this package and its subpackages for beans.
 */
@SpringBootApplication()
public class TestStarter {
    public static void main(String[] args) {
        SpringApplication.run(TestStarter.class,args);
    }
}
