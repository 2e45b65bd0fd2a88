// Stand-in for the host server: the configuration. Fields marked @ConfigurationPropertyNameAware take their values
// from configuration.properties when a bean is made; a change writes the new value, through
// onNewConfiguration where the bean is ConfigurationExplicitRefreshable.
package com.hp.systinet.configuration;

import com.hp.systinet.configuration.annotation.ConfigurationPropertyNameAware;
import com.hp.systinet.configuration.refresh.ConfigurationExplicitRefreshable;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.springframework.beans.factory.config.BeanPostProcessor;

public class Configuration implements BeanPostProcessor {
    private final Properties properties = new Properties();
    private final List<Object> beans = new ArrayList<Object>();

    public Configuration() {
        try (InputStream in = getClass().getResourceAsStream("/configuration.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        boolean configured = false;
        for (Field field : bean.getClass().getDeclaredFields()) {
            ConfigurationPropertyNameAware aware = field.getAnnotation(ConfigurationPropertyNameAware.class);
            if (aware != null && properties.containsKey(aware.value())) {
                write(bean, field, properties.getProperty(aware.value()));
                configured = true;
            }
        }
        if (configured) {
            beans.add(bean);
        }
        return bean;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /** Changes a property and writes it into every bean that takes it. */
    public void change(final String name, final String value) {
        properties.setProperty(name, value);
        for (final Object bean : beans) {
            for (final Field field : bean.getClass().getDeclaredFields()) {
                ConfigurationPropertyNameAware aware = field.getAnnotation(ConfigurationPropertyNameAware.class);
                if (aware != null && aware.value().equals(name)) {
                    if (bean instanceof ConfigurationExplicitRefreshable) {
                        ((ConfigurationExplicitRefreshable) bean).onNewConfiguration(() -> {
                            write(bean, field, value);
                            return null;
                        });
                    } else {
                        write(bean, field, value);
                    }
                }
            }
        }
    }

    private static void write(Object bean, Field field, String value) {
        try {
            field.setAccessible(true);
            field.set(bean, field.getType() == int.class ? Integer.valueOf(value.trim()) : value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
