// Stand-in for the app's obfuscated event bus com.d.a.b: an Otto Bus.
package com.d.a;

import com.squareup.otto.Bus;

public class b extends Bus {

    public b() {
        super();
    }
}
