/*
 * Checks access on /dego routes. The three greeting endpoints answer without any credentials. A
 * question route answers 401 when no token is sent and 403 when the JWT lacks the required
 * authority.
 */
package ec.tws2.back.lhia.go;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.jwt;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class SeguridadTest extends ApiTest {

    @Test
    void saludosAbiertos() throws Exception {
        mvc.perform(get("/dego/anonimo")).andExpect(content().string("Hola anonimo"));
        mvc.perform(get("/dego/admin")).andExpect(content().string("Hola admin"));
        mvc.perform(get("/dego/user")).andExpect(content().string("Hola user"));
    }

    @Test
    void rutaDeUsuarioSinTokenEs401YSinRolEs403() throws Exception {
        String cuerpo = "{\"question\":\"hola\"}";
        mvc.perform(post("/dego/questiontws").contentType(MediaType.APPLICATION_JSON).content(cuerpo))
                .andExpect(status().isUnauthorized());
        // jwt() supplies an authenticated token with only Spring Security's default scope, so
        // authentication passes but authorization fails.
        mvc.perform(post("/dego/questiontws").with(jwt()).contentType(MediaType.APPLICATION_JSON).content(cuerpo))
                .andExpect(status().isForbidden());
    }
}
