/*
 * Base for the WSDL publishing plugins. It holds a display name fixed by the subclass constructor
 * and an id taken from the Spring bean name, and it keeps three collaborators that are injected
 * through setters and exposed through public getters. Spring calls setBeanName while it creates
 * the bean, so getId returns null until the container has configured it.
 */
package com.hp.systinet.publishing.wsdl.impl;

import com.hp.systinet.publishing.NamedIdentity;
import com.hp.systinet.publishing.PublishingLib;
import com.hp.systinet.publishing.wsdl.WsdlOptionsFactory;
import com.hp.systinet.repository.RepositoryService;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.annotation.Required;

abstract class PluginBase implements BeanNameAware, NamedIdentity {
    private String id;
    private String name;
    private PublishingLib publishingLib;
    private RepositoryService repositoryService;
    private WsdlOptionsFactory wsdlOptionsFactory;

    protected PluginBase(String name) {
        this.name = name;
    }

    public void setBeanName(String beanName) {
        this.id = beanName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Required
    public void setPublishingLib(PublishingLib publishingLib) {
        this.publishingLib = publishingLib;
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setWsdlOptionsFactory(WsdlOptionsFactory wsdlOptionsFactory) {
        this.wsdlOptionsFactory = wsdlOptionsFactory;
    }

    public PublishingLib getPublishingLib() {
        return publishingLib;
    }

    public RepositoryService getRepositoryService() {
        return repositoryService;
    }

    public WsdlOptionsFactory getWsdlOptionsFactory() {
        return wsdlOptionsFactory;
    }
}
