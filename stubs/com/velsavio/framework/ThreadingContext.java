// Stand-in for the maker's framework (outside code): where queued work runs.
package com.velsavio.framework;

public enum ThreadingContext {
    AndroidUi
}
