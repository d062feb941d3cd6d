/*
 * Adds no fields or methods to CorePackage, so only its type tells it apart from other packages.
 */
package pw.lach.p13n.network.tower;

import ru.oblavan.core.network.CorePackage;

public final class TellClientsAboutUpdatesPackage extends CorePackage {
}
