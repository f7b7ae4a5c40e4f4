/*
 * Binds the Filter 1.0.0 arithmetic capabilities as a single mixed list, so several element kinds
 * share one property.
 */
package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Arithmetic_OperatorsType", propOrder = {
    "simpleArithmeticOrFunctions"
})
public class ArithmeticOperatorsType {

    // Either element may repeat, in any order.
    @XmlElements({
        // The Java class of each entry picks its element name: a SimpleArithmetic entry writes
        // Simple_Arithmetic, and a FunctionsType entry writes Functions.
        @XmlElement(name = "Simple_Arithmetic", type = SimpleArithmetic.class),
        @XmlElement(name = "Functions", type = FunctionsType.class)
    })
    protected List<Object> simpleArithmeticOrFunctions;

    // Creates the list on first use, and there is no setter: callers fill the live list this
    // returns.
    public List<Object> getSimpleArithmeticOrFunctions() {
        if (simpleArithmeticOrFunctions == null) {
            simpleArithmeticOrFunctions = new ArrayList<Object>();
        }
        return this.simpleArithmeticOrFunctions;
    }

}
