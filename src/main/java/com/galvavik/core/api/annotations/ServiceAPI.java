/*
 * Marks an interface as a service definition that can be read at runtime. It names a module key
 * and the remote API class, which has no default and so must always be given.
 */
package com.galvavik.core.api.annotations;

import com.galvavik.core.api.client.BaseRemoteAPI;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用该注解的接口可以被认为是一种服务接口定义.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceAPI {
    /**
     * 模块KEY
     */
    String moduleKey() default "";

    boolean mendatory() default true;


    Class<? extends BaseRemoteAPI> remoteAPI();

}
