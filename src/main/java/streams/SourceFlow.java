package streams;

// A flow that produces values itself (the upstream of a kind-4 ChannelHandler).
public interface SourceFlow extends flows.Flow {
}
