package com.zalberio.midev.wfs.stubs.v1_0_0.ogc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Scalar_CapabilitiesType", propOrder = {
    "logicalOperatorsOrComparisonOperatorsOrArithmeticOperators"
})
public class ScalarCapabilitiesType {

    // Mixed list: the element name picks the class, and entries of any other type cannot be
    // marshalled.
    @XmlElements({
        // Logical_Operators binds to an empty marker class, while the other two carry content.
        @XmlElement(name = "Logical_Operators", type = LogicalOperators.class),
        @XmlElement(name = "Arithmetic_Operators", type = ArithmeticOperatorsType.class),
        @XmlElement(name = "Comparison_Operators", type = ComparisonOperatorsType.class)
    })
    protected List<Object> logicalOperatorsOrComparisonOperatorsOrArithmeticOperators;

    /**
     * Gets the value of the logicalOperatorsOrComparisonOperatorsOrArithmeticOperators property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the logicalOperatorsOrComparisonOperatorsOrArithmeticOperators property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLogicalOperatorsOrComparisonOperatorsOrArithmeticOperators().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LogicalOperators }
     * {@link ArithmeticOperatorsType }
     * {@link ComparisonOperatorsType }
     * 
     * 
     */
    public List<Object> getLogicalOperatorsOrComparisonOperatorsOrArithmeticOperators() {
        // Lazily created, so callers always get a list they can add to.
        if (logicalOperatorsOrComparisonOperatorsOrArithmeticOperators == null) {
            logicalOperatorsOrComparisonOperatorsOrArithmeticOperators = new ArrayList<Object>();
        }
        return this.logicalOperatorsOrComparisonOperatorsOrArithmeticOperators;
    }

}
