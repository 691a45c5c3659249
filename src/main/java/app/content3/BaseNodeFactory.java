/*
 * Empty abstract base; subclasses implement every NodeFactory method themselves.
 */
package app.content3;

public abstract class BaseNodeFactory implements NodeFactoryProvider.NodeFactory {
}
