package pw.lach.p13n.network.client;

/**
 * Has no fields; sending it on its channel is the whole request.
 */
public class PacketFetchNew {
    // FACT: в этом пакете НЕТ СМЫСЛА КРОМЕ ТИПА!!!
}
