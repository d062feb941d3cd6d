/*
 * Event object carrying one RealmId, fixed at construction; the class is not final.
 */
package ru.oblavan.core.event;

import ru.oblavan.core.realm.RealmId;

public class RealmIdAssignedEvent {
    private final RealmId newId;

    public RealmIdAssignedEvent(RealmId newId) {
        this.newId = newId;
    }

    public RealmId getNewId() {
        return newId;
    }
}
