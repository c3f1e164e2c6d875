// Stands in for the coloured dialogs' button action (com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure).
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
