package norterex;

/**
 * Names a part of the program whose location SshInjector puts on the injector process's classpath.
 */
final class TransportSupport {
}
