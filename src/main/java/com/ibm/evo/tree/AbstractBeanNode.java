package com.ibm.evo.tree;

import com.ibm.evo.json.helpers.BeanUtils;
import com.ibm.evo.servlets.BaseGridDataHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A tree node that stands for a bean. Grids show the bean, or, when an impersonation type is set,
 * the bean converted to that type; filters read its properties.
 *
 * @param <B> the type of the bean
 * @param <C> the type of the children
 * @param <P> the type of the parent
 */
public abstract class AbstractBeanNode<B, C extends INode, P extends INode> extends AbstractNode<C, P>
        implements BaseGridDataHandler.IMatchable {

    private final B bean;
    private Class<?> impersonateBeanType;

    protected AbstractBeanNode(B bean, P parent, String id) {
        super(parent, id);
        this.bean = bean;
    }

    public B getBean() {
        return bean;
    }

    /**
     * Presents the bean to its consumers as this type, which must have a public constructor taking
     * the bean.
     */
    public void setImpersonateBeanType(Class<?> impersonateBeanType) {
        this.impersonateBeanType = impersonateBeanType;
    }

    /**
     * @return the bean as its consumers see it: converted to the impersonation type if one is set
     */
    public Object getImpersonatedBean() {
        // No conversion when no type is set or the bean already is one. A null bean with a type
        // set matches no constructor and ends in the exception below.
        if (impersonateBeanType == null || impersonateBeanType.isInstance(bean)) {
            return bean;
        }
        // Only public constructors are tried, in the order reflection lists them. The first
        // one-argument constructor whose parameter accepts the bean wins, and a new instance is
        // built on every call.
        for (Constructor<?> constructor : impersonateBeanType.getConstructors()) {
            if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(bean)) {
                try {
                    return constructor.newInstance(bean);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot present the bean as " + impersonateBeanType.getName(), e);
                }
            }
        }
        throw new IllegalStateException(impersonateBeanType.getName() + " has no constructor taking the bean");
    }

    /**
     * @return the bean's property of that name, through its getter; null when there is none
     */
    @Override
    public Object getPropertyValue(String propertyName) throws BeanUtils.BeanException {
        // A null bean, or a property with no getter, gives null rather than an error.
        Method getter = bean == null ? null : BeanUtils.getPropertyGetter(bean.getClass(), propertyName);
        if (getter == null) {
            return null;
        }
        try {
            return getter.invoke(bean);
        } catch (Throwable t) {
            // Anything the getter throws, errors included, is wrapped so callers handle a single
            // exception type.
            throw new BeanUtils.BeanException(t);
        }
    }
}
