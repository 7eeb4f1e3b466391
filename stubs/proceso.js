// Stand-in for the process service: registers each rated answer (CalificacionRespuesta) sent
// with a token from the identity stand-in and gives it the next process number.
const { verify } = require('./identity');

const procesos = [];

const routes = {
  'POST /proceso/nuevoProcesoBt': (req, body) => {
    if (!verify(req.headers.authorization)) return [401, 'unauthorized', 'text/plain'];
    const calificacion = JSON.parse(body);
    procesos.push(calificacion);
    return [200, `Proceso ${procesos.length} registrado para la pregunta: ${calificacion.preguntaRealizada}`,
      'text/plain; charset=utf-8'];
  },
};

module.exports = { routes };
