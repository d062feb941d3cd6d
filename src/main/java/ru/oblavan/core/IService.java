/*
 * Declares services for CoreApi registration, with enable and disable hooks that do nothing by
 * default.
 */
package ru.oblavan.core;

/*
    Отправной интерфейс сервиса
 */
public interface IService {

    default void enable() throws Exception {
    }

    default void disable() throws Exception {
    }
}
