package pw.lach.p13n.network.client;

/**
 * Has no fields; receiving it alone asks for all enabled models again.
 */
public class PacketResendAllEnabledModelsRequest {
    // FACT: в этом пакете НЕТ СМЫСЛА КРОМЕ ТИПА!!!
}
