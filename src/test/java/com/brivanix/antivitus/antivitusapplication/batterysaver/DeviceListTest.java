/*
 * Parses the raw android_devices XML resource with the standard DOM parser. For every Manufacturer
 * it checks that the "comapny" attribute is set and that there is at least one Model. For every
 * Model it checks that "make" is set and that there are exactly seven data elements whose text
 * parses as an int.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivanix.antivitus.antivitusapplication.R;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * The start-up task reads data[0..6] of each model by position and the battery screen parses
     * them with Integer.parseInt, so every model needs seven bare integers.
     */
    @Test
    public void everyModelHasSevenIntegerFigures() throws Exception {
        InputStream is = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.android_devices);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
        NodeList manufacturers = doc.getElementsByTagName("Manufacturer");
        assertTrue(manufacturers.getLength() > 0);
        for (int i = 0; i < manufacturers.getLength(); i++) {
            Element manufacturer = (Element) manufacturers.item(i);
            // getAttribute returns an empty string when the attribute is absent, so this catches a
            // missing value as well as an empty one.
            assertFalse(manufacturer.getAttribute("comapny").isEmpty());
            // getElementsByTagName searches all descendants, not only direct children.
            NodeList models = manufacturer.getElementsByTagName("Model");
            assertTrue(models.getLength() > 0);
            for (int j = 0; j < models.getLength(); j++) {
                Element model = (Element) models.item(j);
                assertFalse(model.getAttribute("make").isEmpty());
                NodeList data = model.getElementsByTagName("data");
                // The make is the assertion message, so a failure names the model with the wrong
                // count.
                assertEquals(model.getAttribute("make"), 7, data.getLength());
                for (int k = 0; k < 7; k++) {
                    // getFirstChild is the text node. An empty data element has no child and fails
                    // with a NullPointerException, and text with spaces or a decimal point fails
                    // with NumberFormatException.
                    Integer.parseInt(data.item(k).getFirstChild().getNodeValue());
                }
            }
        }
    }
}
