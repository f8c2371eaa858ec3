package unnamed

/** Gives the schema information of protobuf message types. */
interface MessageInfoSource
